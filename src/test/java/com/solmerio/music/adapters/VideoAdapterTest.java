/*
 * Checks how VideoAdapter.setList mixes ad rows and the channel and playlist strips in among the
 * videos. Results are judged through the item count and each position's view type, while getVideos
 * must still return exactly the videos that were passed in. The three lists of different length
 * test how many rows are added and where, and one run is made with ads turned off.
 */
package com.solmerio.music.adapters;

import com.solmerio.music.BaseTest;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.PlaylistBean;
import com.solmerio.music.models.yt.video.VideoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class VideoAdapterTest extends BaseTest {

    @Test
    public void setListPlacesAdChannelAndPlaylistRows() {
        VideoAdapter adapter = new VideoAdapter(RuntimeEnvironment.getApplication());
        // One channel and one playlist are given, so both strips have content to show.
        adapter.setItemsChannels(Collections.singletonList(new ChannelBean("UC", "t", "Channel")));
        adapter.setItemsPlaylists(Collections.singletonList(new PlaylistBean("PL", "t", "Playlist")));

        // 50 videos: ads at 3, 20 and 35, then the channel strip at 2 and the playlist strip at 6.
        List<VideoBean> fifty = videos(50);
        adapter.setList(fifty);
        // 55 rows are the 50 videos plus 3 ads plus the 2 strips.
        assertEquals(55, adapter.getItemCount());
        assertEquals(VideoAdapter.TYPE_SUGGEST_LIST, adapter.getItemViewType(2));
        assertEquals(VideoAdapter.TYPE_PLAYLIST, adapter.getItemViewType(6));
        for (int ad : new int[]{4, 22, 37}) {
            assertEquals(VideoAdapter.TYPE_FAVORITE_VIDEO, adapter.getItemViewType(ad));
        }
        // The added rows are not part of getVideos, which equals the list passed in.
        assertEquals(fifty, adapter.getVideos());

        // Three videos: the ad goes at the end and only the channel strip fits.
        adapter.setList(videos(3));
        // Each value in the string is a view type: the channel strip sits at position 2, and the
        // ad is the last row.
        assertEquals("0,0,3,0,2", types(adapter));

        // Two videos: no ad and no strip; without ads only the strips are added.
        adapter.setList(videos(2));
        assertEquals("0,0", types(adapter));
        // Ads are turned off before the next setList, which builds its rows again.
        adapter.setShow_ads(false);
        adapter.setList(videos(7));
        // Nine rows are 7 videos plus the 2 strips, at the same positions 2 and 6 as with fifty
        // videos.
        assertEquals("0,0,3,0,0,0,4,0,0", types(adapter));
    }

    private static List<VideoBean> videos(int n) {
        List<VideoBean> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(new VideoBean("v" + i, "Video " + i, "t", new ChannelBean()));
        return list;
    }

    private static String types(VideoAdapter adapter) {
        StringBuilder s = new StringBuilder();
        // Joins every position's view type with commas, so one string shows the whole row layout.
        for (int i = 0; i < adapter.getItemCount(); i++) s.append(i > 0 ? "," : "").append(adapter.getItemViewType(i));
        return s.toString();
    }
}
