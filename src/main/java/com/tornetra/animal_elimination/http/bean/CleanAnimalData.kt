package com.tornetra.animal_elimination.http.bean

/**
 * One level of the find-the-animal quiz (asset audit_test_you.json): urls[rightIndex] shows the
 * named animal, desc is the text shown for the right answer.
 */
class CleanAnimalData(
    val name: String,
    val urls: List<String>,
    val rightIndex: Int,
    val desc: String?,
    val pinyinSoundUrl: String
)
