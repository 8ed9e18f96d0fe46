package com.pelritix.common;

public class Logger2 {
}
