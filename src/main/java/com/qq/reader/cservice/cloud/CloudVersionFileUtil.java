/*
 * Persists two cloud version numbers, primary and secondary, each as one 8-byte long at the start
 * of its own file. Each file has a reader and a writer, and the two files never affect each other.
 * A writer overwrites the first 8 bytes, and the matching reader reads them back, so
 * writePrimaryVersion(42) followed by readPrimaryVersion() yields 42. Every failure except an
 * Error is logged and swallowed. A reader then returns 0 and a writer returns normally, so callers
 * cannot tell a missing or unreadable version from a stored 0 or a failed write.
 */
package com.qq.reader.cservice.cloud;

import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import config.AppPaths;

/**
 * Reads and writes the cloud version numbers kept as a single long in local files.
 */
public class CloudVersionFileUtil {
    /**
     * Returns the primary version, or 0 when the file is absent, shorter than 8 bytes, or fails to
     * open or read; each path that opened the file closes it before leaving.
     */
    public static long readPrimaryVersion() {
        long version = 0;
        RandomAccessFile file = null;
        // getExistingFile gives back no file when nothing exists at the path, and the early return
        // then yields 0 without creating anything.
        File f = FileUtils.getExistingFile(AppPaths.PRIMARY_VERSION_FILE);
        if (f == null) {
            return 0;
        }
        try {
            // "rw" opens the file for both reading and writing; only the read is used here.
            file = new RandomAccessFile(f, "rw");
            // readLong reads bytes 0 to 7 as a big-endian long, so the 8 bytes 00 00 00 00 00 00
            // 01 2C give 300. Any bytes after the first 8 are ignored.
            version = file.readLong();
            try {
                // Closing happens inside the try so the success path releases the file. A failing
                // close is only logged, and the value already read is still returned.
                file.close();
            } catch (IOException e) {
                Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            }
        } catch (UnsupportedEncodingException e) {
            Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
        } catch (FileNotFoundException e) {
            Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
        } catch (Exception e) {
            // A file holding fewer than 8 bytes makes readLong throw EOFException, which lands
            // here. version is still 0 at that point, so 0 is returned.
            Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
        } catch (Throwable t) {
            // Only Errors reach this branch because Exception is caught above. The file is closed
            // first and the Error is then rethrown to the caller.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
            throw t;
        }
        // Holds the value read on success and 0 on every handled failure, because version is
        // assigned only by a readLong call that returns.
        return version;
    }

    /**
     * Returns the secondary version with the same steps and the same 0 fallbacks as
     * readPrimaryVersion, but on its own file.
     */
    public static long readSecondaryVersion() {
        long version = 0;
        RandomAccessFile file = null;
        File f = FileUtils.getExistingFile(AppPaths.SECONDARY_VERSION_FILE);
        if (f == null) {
            return 0;
        }
        try {
            file = new RandomAccessFile(f, "rw");
            // Same big-endian 8-byte read as the primary reader; a short file also ends in the
            // Exception branch and gives 0.
            version = file.readLong();
            try {
                file.close();
            } catch (IOException e) {
                Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            }
        } catch (UnsupportedEncodingException e) {
            Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
        } catch (FileNotFoundException e) {
            Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
        } catch (Exception e) {
            // Reached for EOFException on a file shorter than 8 bytes, or any other read failure.
            // The file is closed and 0 is returned.
            Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
        } catch (Throwable t) {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
            throw t;
        }
        return version;
    }

    /**
     * Stores version as the primary value by overwriting bytes 0 to 7 of its file. Failures are
     * logged and not reported to the caller.
     */
    public static void writePrimaryVersion(long version) {
        RandomAccessFile file = null;
        // getOrCreateFile is used rather than getExistingFile, so a first write can make the file
        // that readPrimaryVersion later finds.
        File f = FileUtils.getOrCreateFile(AppPaths.PRIMARY_VERSION_FILE);
        try {
            // A failure to open here, such as FileNotFoundException, skips the inner handlers and
            // goes to the outer catch blocks.
            RandomAccessFile opened = new RandomAccessFile(f, "rw");
            try {
                // Writes big-endian at position 0, so version 300 becomes 00 00 00 00 00 00 01 2C.
                // A longer file keeps its trailing bytes, but the reader never looks past byte 7.
                opened.writeLong(version);
                try {
                    // The success path closes the file and returns at once, so none of the catch
                    // blocks below run.
                    opened.close();
                    return;
                } catch (IOException e) {
                    Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                // Copies opened into file so the shared close logic below can release the handle
                // opened above.
                file = opened;
                try {
                    Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
                    e.printStackTrace();
                    if (file != null) {
                        try {
                            file.close();
                            return;
                        } catch (IOException closeError) {
                            Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                            return;
                        }
                    }
                    return;
                } catch (Throwable t) {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException closeError) {
                            Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                        }
                    }
                    throw t;
                }
            } catch (FileNotFoundException e) {
                file = opened;
                try {
                    Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
                    e.printStackTrace();
                    if (file != null) {
                        try {
                            file.close();
                            return;
                        } catch (IOException closeError) {
                            Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                            return;
                        }
                    }
                    return;
                } catch (Throwable t) {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException closeError) {
                            Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                        }
                    }
                    throw t;
                }
            } catch (Exception e) {
                file = opened;
                // An IOException from writeLong, such as a failed disk write, ends here. It is
                // logged, the file is closed and the method returns normally.
                Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
                e.printStackTrace();
                if (file != null) {
                    try {
                        file.close();
                        return;
                    } catch (IOException closeError) {
                        Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                        return;
                    }
                }
                return;
            } catch (Throwable t) {
                // Errors from the write are handled here. The handle is closed first and the Error
                // is rethrown so it still reaches the caller.
                file = opened;
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException closeError) {
                        Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                    }
                }
                throw t;
            }
        } catch (FileNotFoundException e) {
            // Catches a failure to open, such as a path that cannot be opened for writing; no
            // bytes were written in this case.
            Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
        } catch (Exception e) {
            // If getOrCreateFile gives a null File, the RandomAccessFile constructor throws
            // NullPointerException, and it is logged and swallowed here.
            Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
        }
    }

    /**
     * Stores version as the secondary value with the same steps and the same handling of failures
     * as writePrimaryVersion, but on the secondary file.
     */
    public static void writeSecondaryVersion(long version) {
        RandomAccessFile file = null;
        File f = FileUtils.getOrCreateFile(AppPaths.SECONDARY_VERSION_FILE);
        try {
            RandomAccessFile opened = new RandomAccessFile(f, "rw");
            try {
                // Overwrites bytes 0 to 7 with the big-endian value, and readSecondaryVersion
                // reads the same 8 bytes back.
                opened.writeLong(version);
                try {
                    opened.close();
                    return;
                } catch (IOException e) {
                    Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                file = opened;
                try {
                    Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
                    e.printStackTrace();
                    if (file != null) {
                        try {
                            file.close();
                            return;
                        } catch (IOException closeError) {
                            Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                            return;
                        }
                    }
                    return;
                } catch (Throwable t) {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException closeError) {
                            Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                        }
                    }
                    throw t;
                }
            } catch (FileNotFoundException e) {
                file = opened;
                try {
                    Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
                    e.printStackTrace();
                    if (file != null) {
                        try {
                            file.close();
                            return;
                        } catch (IOException closeError) {
                            Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                            return;
                        }
                    }
                    return;
                } catch (Throwable t) {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException closeError) {
                            Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                        }
                    }
                    throw t;
                }
            } catch (Exception e) {
                // A write failure on the secondary file is logged, the handle is closed and the
                // method returns without signalling the failure.
                file = opened;
                Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
                e.printStackTrace();
                if (file != null) {
                    try {
                        file.close();
                        return;
                    } catch (IOException closeError) {
                        Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                        return;
                    }
                }
                return;
            } catch (Throwable t) {
                // Errors close the secondary file first and are then rethrown unchanged.
                file = opened;
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException closeError) {
                        Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                    }
                }
                throw t;
            }
        } catch (FileNotFoundException e) {
            // Reached when the secondary file cannot be opened; the version is not written and the
            // caller is not told.
            Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace("CloudVersionFileUtil", e, null, null);
            e.printStackTrace();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    Log.printErrStackTrace("CloudVersionFileUtil", closeError, null, null);
                }
            }
        }
    }
}
