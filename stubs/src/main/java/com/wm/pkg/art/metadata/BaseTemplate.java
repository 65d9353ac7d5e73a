// Stands in for the adapter runtime's marker of a template that it can describe.
package com.wm.pkg.art.metadata;

/**
 * A template whose metadata the runtime shows.
 */
public interface BaseTemplate {
}
