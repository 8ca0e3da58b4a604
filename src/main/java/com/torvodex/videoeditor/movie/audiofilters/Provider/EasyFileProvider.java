package com.torvodex.videoeditor.movie.audiofilters.Provider;

import b.g.e.b_2;

/**
 * Declares no members; everything comes from the superclass it extends.
 */
public class EasyFileProvider extends b_2 {
}
