/*
 * Handles a tap in the attachment dialog. The gallery entry starts an image picker, and any other
 * entry starts the camera, which writes into the activity's cameraPictureFile. The request codes 1
 * and 0 sent here are the cases that onActivityResult switches on, so both sides must change
 * together.
 */
package com.cyvotia.app338679.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentChoiceListener implements DialogInterface.OnClickListener
{
    private final CharSequence[] items;
    private final String galleryItemName;
    private final MessagePostageActivity activity;
    
    AttachmentChoiceListener(final MessagePostageActivity activity, final CharSequence[] items, final String galleryItemName)
    {
        this.activity = activity;
        this.items = items;
        this.galleryItemName = galleryItemName;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which) 
    {
        // Matches by label text rather than by index, so the gallery and camera labels must stay
        // different.
        if(items[which].equals(galleryItemName))
        {
            final Intent attachPictureIntent = new Intent(Intent.ACTION_PICK, 
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
            
            activity.startActivityForResult(attachPictureIntent, 1);
        }
        else
        {
            final Intent captureImageIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            
            // The camera writes to this file, so onActivityResult reads the picture from it and
            // not from the result intent.
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraPictureFile));
            activity.startActivityForResult(captureImageIntent, 0);
        }
    }
}
