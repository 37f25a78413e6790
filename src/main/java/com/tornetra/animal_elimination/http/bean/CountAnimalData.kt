package com.tornetra.animal_elimination.http.bean

/**
 * One level of the count-the-animals quiz (asset audit_count_animal.json): rightCount of the
 * images in urls show the named animal.
 */
class CountAnimalData(
    val name: String,
    val urls: List<String>,
    val rightCount: Int
)
