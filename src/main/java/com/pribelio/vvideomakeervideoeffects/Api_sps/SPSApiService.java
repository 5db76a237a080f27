/*
 * Retrofit interface whose getMusicData builds a GET call to the relative path Get_music_list,
 * with the response body converted to MusicModelSPS.
 */
package com.pribelio.vvideomakeervideoeffects.Api_sps;

import com.pribelio.vvideomakeervideoeffects.Model_sps.MusicModelSPS;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SPSApiService {

    @GET("Get_music_list")
    Call<MusicModelSPS> getMusicData(
    );
}
