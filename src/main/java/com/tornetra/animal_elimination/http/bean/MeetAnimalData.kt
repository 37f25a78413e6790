package com.tornetra.animal_elimination.http.bean

/**
 * One animal of the meet-animals screen (asset audit_meet_animal.json).
 */
class MeetAnimalData(
    val name: String?,
    val pinyinImgUrl: String,
    val imgUrl: String,
    val pinyinSoundUrl: String
)
