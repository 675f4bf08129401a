/*
 * Loader that answers every load request at once with a new empty list, whatever id is requested.
 */
package app.data

import app.loader.DataLoader
import app.loader.LoadCallback
import app.loader.ResourceId
import app.model.DataItem

class EmptyDataLoader : DataLoader<DataItem> {
    override fun load(id: ResourceId, callback: LoadCallback<DataItem>) {
        callback.onLoaded(ArrayList<DataItem>())
    }
}
