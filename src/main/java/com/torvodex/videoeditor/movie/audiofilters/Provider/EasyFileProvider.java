/*
 * Subclasses FileProvider without overrides, so it behaves exactly like FileProvider.
 */
package com.torvodex.videoeditor.movie.audiofilters.Provider;

import androidx.core.content.FileProvider;

public class EasyFileProvider extends FileProvider {
}
