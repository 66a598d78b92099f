/*
 * Stand-in for the Umeng community SDK's com.umeng.comm.core.nets.responses.SimpleResponse (not
 * served by any registry): the answer of the community service; the app reads nothing from it.
 */
package com.umeng.comm.core.nets.responses;

public class SimpleResponse {
}
