package com.melrolin.poja;

import com.melrolin.video.PlayerMarker;

/**
 * Empty implementation of PlayerMarker.
 */
final class VideoSinkStub
    implements PlayerMarker
{
}
