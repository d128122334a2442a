package de.daldazo.servicenative.utils;

import java.io.OutputStream;

/**
 * Content that writes itself into a stream, e.g. an export saved by Utils.saveToFile.
 */
public interface StreamWritable {

    void writeToStream(OutputStream out) throws Exception;
}
