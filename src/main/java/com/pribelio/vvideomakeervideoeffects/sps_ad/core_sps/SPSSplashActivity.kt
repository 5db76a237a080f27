package com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps

import android.os.Bundle

import com.pribelio.vvideomakeervideoeffects.R
import com.pribelio.vvideomakeervideoeffects.databinding.ActivitySpsSplashBinding
import com.pribelio.vvideomakeervideoeffects.sps_ad.baseclass_sps.BaseSPSActivity

class SPSSplashActivity : BaseSPSActivity() {
    lateinit var binding: ActivitySpsSplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindView(R.layout.activity_sps_splash)
        setContentView(binding.root)
    }
}
