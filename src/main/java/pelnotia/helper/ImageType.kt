package pelnotia.helper

/**
 * The size in pixels an image is asked for and shown at.
 */
enum class ImageType(val width: Int, val height: Int) {
    PROFILE(200, 200),
    TOPIC(300, 300),
    ACHIEVEMENT(150, 150)
}
