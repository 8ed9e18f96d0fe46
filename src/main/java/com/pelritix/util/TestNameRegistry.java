package com.pelritix.util;

public class TestNameRegistry {
}
