package com.tellenix.callback;

/**
 * 标记接口
 */
public interface EmptyMarker {
}
