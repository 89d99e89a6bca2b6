package eu.wellevex.sdklite.video.domain.model

/**
 * The capture phase a frame belongs to: a document side or the face.
 */
enum class Fase {
    FRONT,
    BACK,
    FACE
}
