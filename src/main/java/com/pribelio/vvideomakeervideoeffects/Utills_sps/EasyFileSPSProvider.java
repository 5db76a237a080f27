/*
 * Subclasses FileProvider unchanged, giving a distinct provider class to declare.
 */
package com.pribelio.vvideomakeervideoeffects.Utills_sps;

import androidx.core.content.FileProvider;

public class EasyFileSPSProvider extends FileProvider {
}
