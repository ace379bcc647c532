// Stand-in for the AWS SDK's S3 transfer utility (the cloud store can't be had here): objects live
// on this machine as files bucket/key under one folder, the system property s3.folder, or by
// default the folder s3 in the app's files dir; uploads and downloads copy files to and from it.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TransferUtility {
    private static int nextId = 1;

    private final File folder;

    public TransferUtility(AmazonS3Client client, Context context) {
        folder = new File(System.getProperty("s3.folder", new File(context.getFilesDir(), "s3").getPath()));
    }

    public TransferObserver upload(String bucket, String key, File file) {
        return copy(file, new File(new File(folder, bucket), key));
    }

    public TransferObserver download(String bucket, String key, File file) {
        return copy(new File(new File(folder, bucket), key), file);
    }

    private static synchronized TransferObserver copy(File from, File to) {
        int id = nextId++;
        try {
            if (!from.isFile()) {
                throw new FileNotFoundException("no such object: " + from);
            }
            to.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new TransferObserver(id, to.length(), null);
        } catch (IOException e) {
            return new TransferObserver(id, 0, e);
        }
    }
}
