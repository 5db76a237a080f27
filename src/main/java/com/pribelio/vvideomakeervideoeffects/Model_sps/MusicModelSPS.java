package com.pribelio.vvideomakeervideoeffects.Model_sps;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of Get_music_list: {"flag": true, "data": [{"title": "...", "newmusic": [{"title",
 * "duration", "assets", "assets_size", "type"}]}]}. It is cached as JSON and parsed back, so the
 * field names must round-trip through Gson.
 */
public class MusicModelSPS {

    @SerializedName("flag")
    private boolean flag;

    @SerializedName("data")
    private List<SPSMusicCategory> data = new ArrayList<>();

    public boolean getFlag() {
        return flag;
    }

    public List<SPSMusicCategory> getData() {
        return data;
    }

    /**
     * One tab of the music picker.
     */
    public static class SPSMusicCategory {

        @SerializedName("title")
        private String title;

        @SerializedName("newmusic")
        private List<MusicListSPS> newmusic = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<MusicListSPS> getNewmusic() {
            return newmusic;
        }

        public void setNewmusic(List<MusicListSPS> newmusic) {
            this.newmusic = newmusic;
        }

        /**
         * One song. title is the file name under OnlineSongs (the full path for Offline songs),
         * assets the path on the music host and assetsSize its size in bytes. type is "ad" for
         * the ad rows the list inserts, and never null.
         */
        public static class MusicListSPS {

            @SerializedName("title")
            private String title;

            @SerializedName("duration")
            private String duration;

            @SerializedName("assets")
            private String assets;

            @SerializedName("assets_size")
            private Integer assetsSize = 0;

            @SerializedName("type")
            private String type = "music";

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getAssets() {
                return assets;
            }

            public Integer getAssetsSize() {
                return assetsSize;
            }

            public void setAssetsSize(Integer assetsSize) {
                this.assetsSize = assetsSize;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
