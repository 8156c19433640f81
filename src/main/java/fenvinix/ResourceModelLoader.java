/*
 * Glide model loader that turns an Integer resource id into an InputStream. The factory builds one
 * loader per context Glide supplies. Each fetch request creates a ResourceFetcher, which opens the
 * raw resource stream when Glide calls loadData. The requested width and height are not used, and
 * the id's string form serves as the fetcher id.
 */
package fenvinix;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class ResourceModelLoader implements ModelLoader<Integer, InputStream> {

    private Context context;

    public ResourceModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(Integer model, int width, int height) {
        return new ResourceFetcher(context, model);
    }

    /**
     * A non-static inner class: each fetcher keeps a reference to its loader as well as its own
     * copies of the context and the id.
     */
    class ResourceFetcher implements DataFetcher<InputStream> {

        private Context context;
        private Integer resourceId;

        public ResourceFetcher(Context context, Integer resourceId) {
            this.context = context;
            this.resourceId = resourceId;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            return loadResource(priority);
        }

        public InputStream loadResource(Priority priority) throws Exception {
            // An id that names no resource makes openRawResource throw
            // Resources.NotFoundException, which reaches Glide through loadData; a null id fails
            // when it is unboxed.
            return context.getResources().openRawResource(resourceId);
        }

        @Override
        public String getId() {
            // Glide uses this id to tell fetched data apart, so two loads of the same resource id
            // get the same id.
            return String.valueOf(resourceId);
        }

        @Override
        public void cleanup() {

        }

        @Override
        public void cancel() {

        }
    }

    public static class ResourceModelLoaderFactory implements ModelLoaderFactory<Integer, InputStream> {

        @Override
        public ModelLoader<Integer, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ResourceModelLoader(context);
        }

        @Override
        public void teardown() {

        }
    }
}
