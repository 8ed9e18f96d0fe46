package com.pelritix.ui;

public class SDKContainerActivity extends androidx.appcompat.app.AppCompatActivity {
}
