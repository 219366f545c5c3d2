/*
 * Empty abstract base that AudioPlayer extends; it supplies no members.
 */
package com.gallaren.common.player;

public abstract class MediaPlayerBase {

}
