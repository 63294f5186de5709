/*
 * Stand-in for FlexibleAdapter's item base class (the library is served only for AndroidX, which
 * this app does not use): the base of the app's list items; they supply the layout, the holder and
 * the binding.
 */
package eu.davidea.flexibleadapter.items;

import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class AbstractFlexibleItem<VH extends FlexibleViewHolder> implements IFlexible<VH> {
}
