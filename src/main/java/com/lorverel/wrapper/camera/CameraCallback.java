/*
 * Callback interface that hands over the file path of a taken picture.
 */
package com.lorverel.wrapper.camera;

public interface CameraCallback{
    void onPictureTaken(String imagePath);
}
