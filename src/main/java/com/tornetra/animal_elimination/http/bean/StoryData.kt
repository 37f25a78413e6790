package com.tornetra.animal_elimination.http.bean

/**
 * One row of the story list (asset audit_story.json): two stories side by side.
 */
class StoryData(
    val leftStory: StoryBean,
    val rightStory: StoryBean
) {
    /**
     * duration is shown as it is, "mm:ss".
     */
    class StoryBean(
        val storyName: String?,
        val storyImage: String,
        val storyUrl: String,
        val duration: String?
    )
}
