/*
 * Callback an owner implements to receive the FolderItem a user interacted with.
 */
package com.quamemex.yiguhui.BPage.Publish.MultipleImages;

import com.quamemex.yiguhui.BPage.Publish.MultipleImages.models.FolderItem;

public interface OnFolderRecyclerViewInteractionListener {
	void onFolderItemInteraction(FolderItem item);
}
