package com.melrolin.poja;

import com.melrolin.video.VideoSink;

/**
 * Empty implementation of VideoSink.
 */
final class VideoSinkStub
    implements VideoSink
{
}
