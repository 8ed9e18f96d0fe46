package com.pelritix.util;

public class UploadStressTestFileTask2 {
}
