/*
 * A class in the net package, declared with no members.
 */
package com.talvovan.caishitong.net;

public class NetManager {
}
