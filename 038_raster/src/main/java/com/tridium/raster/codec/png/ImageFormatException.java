package com.tridium.raster.codec.png;

/**
 * Thrown when a PNG stream is malformed or uses what the codec does not read.
 */
public class ImageFormatException extends RuntimeException
{
    public ImageFormatException( String message )
    {
        super( message );
    }
}
