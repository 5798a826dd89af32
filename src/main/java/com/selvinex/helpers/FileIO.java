/*
 * Names a file in some storage and opens it for writing by name.
 */
package com.selvinex.helpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public interface FileIO
{
    OutputStream writeFile(String name) throws IOException;

    File returnFile(String name);
}
