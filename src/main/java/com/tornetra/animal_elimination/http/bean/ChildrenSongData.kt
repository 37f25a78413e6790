package com.tornetra.animal_elimination.http.bean

/**
 * One children's song (asset audit_children_song.json); duration ("mm:ss") and listenCount are
 * shown as they are.
 */
class ChildrenSongData(
    val songName: String?,
    val author: String?,
    val duration: String?,
    val listenCount: String?,
    val songUrl: String?
)
