package com.pelritix;

public class PelriTix {
}
