// Stand-in for an image library's media-source initializer (shape not served): hands a source to a MediaMetadataRetriever.
package media

import android.media.MediaMetadataRetriever

interface MediaInitializer {
    fun setDataSource(retriever: MediaMetadataRetriever, o: Any)
}
