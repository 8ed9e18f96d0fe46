package com.pelritix.util;

public class ResultUploadIntentService {
}
