/*
 * Callback an owner implements to receive the ImageItem a user interacted with.
 */
package com.quamemex.yiguhui.BPage.Publish.MultipleImages;

import com.quamemex.yiguhui.BPage.Publish.MultipleImages.models.ImageItem;

public interface OnImageRecyclerViewInteractionListener {
    void onImageItemInteraction(ImageItem item);
}
