/*
 * Empty class with no members; it holds no state and does no work.
 */
package com.talsadex.livo.utils;

public class GetFileListBuilder {
}
