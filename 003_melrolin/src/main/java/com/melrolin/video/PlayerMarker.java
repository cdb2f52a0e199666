package com.melrolin.video;

public interface PlayerMarker {
}
