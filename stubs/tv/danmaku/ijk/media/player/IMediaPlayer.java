// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (not served): the type of the
// player handed to info listeners. No member of it is called.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
