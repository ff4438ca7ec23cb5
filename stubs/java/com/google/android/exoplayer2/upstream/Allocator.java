// Stand-in for ExoPlayer 2 (not served): the memory a load control's buffer comes from, as a type.
// The stand-in keeps no media in memory (it decodes nothing), so nothing is allocated from it.
package com.google.android.exoplayer2.upstream;

public interface Allocator {
}
