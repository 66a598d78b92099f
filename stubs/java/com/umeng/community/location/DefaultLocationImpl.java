/*
 * Stand-in for the Umeng community SDK's com.umeng.community.location.DefaultLocationImpl (not
 * served by any registry): the community's default location implementation; nothing asks it for
 * a location.
 */
package com.umeng.community.location;

public class DefaultLocationImpl {
}
