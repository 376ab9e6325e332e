/*
 * Declares only the listener type for taps on a banner page.
 */
package com.fenralia.app.assembly.banner;

/**
 * A banner of network images; its listener hears which page was tapped.
 */
public class NetImageBanner {
    public interface OnItemClickListener {
        void onClick(NetImageBanner banner, int position, Object object);
    }
}
