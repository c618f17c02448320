/*
 * Turns a navigation menu position into a new Fragment instance. getFragType maps positions 1 to
 * 14 onto the PelnelioFragment enum. createPelnelioFragment then switches on that type and
 * constructs the matching screen class; each of these classes is a Fragment, despite the Activity
 * suffix. Each call builds a fresh instance and keeps no state.
 */
package com.pelnelio;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.pelnelio.ui.ArtistsActivity;
import com.pelnelio.ui.FacebookActivity;
import com.pelnelio.ui.FanwallActivity;
import com.pelnelio.ui.HomeActivity;
import com.pelnelio.ui.InfoActivity;
import com.pelnelio.ui.LineupUserActivity;
import com.pelnelio.ui.MalingListActivity;
import com.pelnelio.ui.MapImageActivity;
import com.pelnelio.ui.MediaActivity;
import com.pelnelio.ui.MusicActivity;
import com.pelnelio.ui.NewsActivity;
import com.pelnelio.ui.SettingsActivity;
import com.pelnelio.ui.TicketsActivity;
import com.pelnelio.ui.TwitterActivity;

@SuppressLint("ValidFragment")
public class PelnelioFragmentFactory {

    /**
     * Fragment types
     */
    public static enum PelnelioFragment {
        /**
         * The mapping from positions is written out in getFragType rather than taken from
         * ordinal(), so reordering these constants does not change which position opens which
         * screen.
         */
        home, news, lineup, lineupuser, maps, ticket, media_activity, music, fanwall, facebook, twitter, info, mailing_list, settings, artist
    }

    /**
     * Returns null for any position outside 1 to 14, including 0. For example, 3 yields lineupuser
     * and 14 yields settings.
     */
    private static PelnelioFragment getFragType(int pos) {

        PelnelioFragment type = null;
        switch (pos) {
            case 1: type = PelnelioFragment.home; break;
            case 2: type = PelnelioFragment.artist; break;
            case 3: type = PelnelioFragment.lineupuser; break;
            case 4: type = PelnelioFragment.maps; break;
            case 5: type = PelnelioFragment.ticket; break;
            case 6: type = PelnelioFragment.media_activity; break;
            case 7: type = PelnelioFragment.fanwall; break;
            case 8: type = PelnelioFragment.music; break;
            case 9: type = PelnelioFragment.news; break;
            case 10: type = PelnelioFragment.twitter; break;
            case 11: type = PelnelioFragment.facebook; break;
            case 12: type = PelnelioFragment.mailing_list; break;
            case 13: type = PelnelioFragment.info; break;
            case 14: type = PelnelioFragment.settings; break;

        }

        return type;
    }

    /**
     * Creates desired fragment
     * 
     * @param pos
     *            Menu position of the desired fragment
     * @return Resource to Fragment
     */
    public static Fragment createPelnelioFragment(int pos) {
        Fragment result = null;
        PelnelioFragment desiredType = getFragType(pos);
        // Switching on a null enum throws NullPointerException, so callers must pass a position
        // from 1 to 14.
        switch (desiredType) {
            case artist:
                result = new ArtistsActivity();
                break;
            case news:
                result = new NewsActivity();
                break;
            case lineupuser:
                result = new LineupUserActivity();
                break;
            case maps:
                result = new MapImageActivity();
                break;
            case ticket:
                result = new TicketsActivity();
                break;
            case media_activity:
                result = new MediaActivity();
                break;
            case music:
                result = new MusicActivity();
                break;
            case home:
                result = new HomeActivity();
                break;
            case fanwall:
                result = new FanwallActivity();
                break;
            case facebook:
                result = new FacebookActivity();
                break;
            case twitter:
                result = new TwitterActivity();
                break;
            case info:
                result = new InfoActivity();
                break;
            case mailing_list:
                result = new MalingListActivity();
                break;
            case settings:
                result = new SettingsActivity();
                break;
            // An enum type with no case here, such as lineup, leaves result null.
            default:
                break;
        }
        return result;
    }
}
