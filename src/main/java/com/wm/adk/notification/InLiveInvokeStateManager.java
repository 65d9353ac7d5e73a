package com.wm.adk.notification;

import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.Group;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.ServerThread;
import com.wm.app.b2b.server.User;
import com.wm.app.b2b.server.UserManager;
import com.wm.app.b2b.server.ilive.ILiveUserManager;
import com.wm.pkg.art.log.ARTJLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Switches the invoke state of the current thread to an ILive user with
 * tenant authorization, and restores the saved state afterwards.
 */
public class InLiveInvokeStateManager {

	/**
	 * Group 1 is greedy, so the tenant may itself contain underscores: "fld_acme_eu_stage07" gives
	 * tenant "acme_eu" and stage "stage07". The stage must be "stage" plus exactly two digits.
	 */
	public static final Pattern PATTERN_SUBSCRIBER_WITH_SERVICE = Pattern
			.compile("^fld_(.*)_(stage[0-9][0-9])$");

	private final InvokeState existingState;
	private final User currUser;

	/**
	 * Captures the thread's state and user at construction, so construct this on the same thread
	 * before calling updateInvokeState. resetInvokeState restores exactly these two values.
	 */
	public InLiveInvokeStateManager() {
		// save existing state
		existingState = InvokeState.getCurrentState();
		currUser = InvokeState.getCurrentUser();
	}

	/**
	 * Sets the given invoke state (or a clone of the saved one) on the
	 * current thread and runs it as the given user.
	 * 
	 * @param newUserName
	 */
	public void updateInvokeState(String newUserName, String subscriberName,
			InvokeState newState) {
		// Without a caller-supplied state, a clone is set and mutated, so the saved state is not
		// given tenant, stage or user changes.
		if (newState == null) {
			// clone current
			newState = (InvokeState) existingState.clone(true);
		}
		// done with existing state - create a new one on the current thread
		// which will be used during this invocation
		final ServerThread svr_thread = (ServerThread) Thread.currentThread();
		// Throws ClassCastException when not called on a ServerThread.
		svr_thread.setInvokeState(newState);

		final User newUser = UserManager.getUser(newUserName);
		ARTJLog.logDebugPlus(1, 1502, 114,
				new String[] { "newUser == " + newUser });
		// The user is replaced by the ILive run-as user only if authorization setup succeeds.
		InvokeState.setCurrentUser(newUser);

		// Failures, including a null or non-matching subscriber name, are logged and not rethrown.
		// The thread falls back to the saved state and user, and the caller continues on them.
		try {
			setupILiveAuthorization(InvokeState.getCurrentState(),
					subscriberName, newUserName);
		} catch (Exception e) {
			resetInvokeState();
			ARTJLog.logDebugPlus(1, 1502, 114,
					new String[] { "setupILiveAuthorization error == "
							+ e.getMessage() }, e);
		}
	}

	public void updateInvokeState(String newUserName, String subscriberName) {
		updateInvokeState(newUserName, subscriberName, null);
	}

	public void resetInvokeState() {
		final ServerThread svr_thread = (ServerThread) Thread.currentThread();
		svr_thread.setInvokeState(existingState);
		InvokeState.setCurrentUser(currUser);
	}

	/**
	 * Setup the groups, permissions and tenant authorization to be used in the
	 * context of the ILive User.
	 */
	private void setupILiveAuthorization(final InvokeState iState,
			String subscriberName, String newUser) throws Exception {
		// extract out tenant and stage from the trigger -
		// fld_<tenant>_stageXX
		final String tenantId = getTenantIdFromSubscriber(subscriberName);
		final String stageName = getStageNameFromSubscriber(subscriberName);
		// Both values are null when the subscriber name does not match the pattern: no tenant to
		// authorize, so this fails like a null subscriber name.
		if (tenantId == null) {
			throw new IllegalArgumentException("subscriberName == " + subscriberName);
		}

		final String tenantAdministratorGroupName = tenantId + "_"
				+ stageName + "_Administrator";

		// set the tenant and stage on the invoke state
		iState.setTenantID(tenantId);
		iState.setStageID(stageName);

		// validate and extract the runAsUser so we can grab AuthZ information
		User runAsUser = extractUser(newUser);
		ARTJLog.logDebugPlus(1, 1502, 114,
				new String[] { "runAsUser == " + runAsUser });

		// create the group and ACL for tenant executors if missing
		createTenantExecutorsACLIfNotPresent(tenantId, stageName, runAsUser);

		// add the run-as user to the tenant administrator group
		runAsUser.add(tenantAdministratorGroupName);

		// Set on both the invoke state and the thread, so later lookups through either see the
		// run-as user.
		iState.setUser(runAsUser);
		InvokeState.setCurrentUser(runAsUser);

	}

	public static String getTenantIdFromSubscriber(String subscriberName) {
		final Matcher matcher = PATTERN_SUBSCRIBER_WITH_SERVICE
				.matcher(subscriberName);

		if (matcher.matches()) {
			return matcher.group(1);
		} else {
			return null;
		}
	}

	public static String getStageNameFromSubscriber(
			String subscriberName) {
		final Matcher matcher = PATTERN_SUBSCRIBER_WITH_SERVICE
				.matcher(subscriberName);

		if (matcher.matches()) {
			return matcher.group(2);
		} else {
			return null;
		}
	}

	/**
	 * ILive user ids may carry a prefix separated by ':'; the part after it
	 * is used as the user name.
	 */
	private User extractUser(String executeUserNameId) throws Exception {
		ARTJLog.logDebugPlus(1, 1502, 114,
				new String[] { "executeUserNameId == " + executeUserNameId });
		// we assume that the type of user will be ILiveUser: e.g. iLive:user1
		String userName = executeUserNameId;
		// Only the text after the first colon is used, and only when the colon is not the first
		// character. "iLive:user1" becomes "user1", while ":user1" stays unchanged.
		if (executeUserNameId.indexOf(":") > 0) {
			userName = executeUserNameId
					.substring(executeUserNameId.indexOf(":") + 1);
		}

		ARTJLog.logDebugPlus(1, 1502, 114,
				new String[] { "userName == " + userName });

		User runAsUser = ILiveUserManager.getUser(userName);
		ARTJLog.logDebugPlus(1, 1502, 114,
				new String[] { "ILive runAsUser == " + runAsUser });
		// no User with this alias yet - create one
		if (runAsUser == null) {
			ILiveUserManager.addUser(userName);
			runAsUser = ILiveUserManager.getUser(userName);

			// The full id, including any prefix, is stored rather than the stripped user name.
			runAsUser.setProperty("iLiveUserID", executeUserNameId);
			ARTJLog.logDebugPlus(1, 1502, 114,
					new String[] { "inLiveUserId ==== " + executeUserNameId });
		}

		// Existing users that lack the property get it here. Users just created above already have
		// it, so this block skips them.
		if (runAsUser != null
				&& runAsUser.getProperty("iLiveUserID") == null) {
			runAsUser.setProperty("iLiveUserID", executeUserNameId);
			ARTJLog.logDebugPlus(1, 1502, 114,
					new String[] { "inLiveUserId == " + executeUserNameId });
		}

		return runAsUser;
	}

	/**
	 * create a certain structure of ACL if not present: Tenant_Stage_IntegrationLiveTenantExecutors
	 * RBA_Group Tenant_Stage_Administrator Group inLiveUser
	 */
	private void createTenantExecutorsACLIfNotPresent(final String tenantId,
			final String stageName, final User runAsUser) throws Exception {
		final String tenantIntegrationLiveExecutorsACL = tenantId + "_" + stageName
				+ "_IntegrationLiveTenantExecutors";
		// The group is created and the user is added to it only when the ACL is absent. On later
		// calls, membership comes from runAsUser.add in setupILiveAuthorization.
		if (ACLManager.getGroup(tenantIntegrationLiveExecutorsACL) == null) {
			// create the tenant administrator group
			final String tenantAdministratorGroupName = tenantId + "_"
					+ stageName + "_Administrator";
			UserManager.addGroup(tenantAdministratorGroupName);
			final Group tenantAdministratorGroup = UserManager
					.getGroup(tenantAdministratorGroupName);
			// inLiveUser added to the group
			tenantAdministratorGroup.add(runAsUser);
			final Group[] allowGroups = new Group[1];
			allowGroups[0] = tenantAdministratorGroup;
			// The ACL gets the administrator group as its only allowed group and denies no groups.
			final Group[] denyGroups = new Group[0];
			// allow the group in the ACL
			ACLManager.addGroup(tenantIntegrationLiveExecutorsACL, allowGroups,
					denyGroups);
		}
	}

}
