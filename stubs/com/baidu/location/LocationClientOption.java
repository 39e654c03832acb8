package com.baidu.location;

/** Stand-in for the Baidu location SDK's options (stubs/); the stand-in takes any fix the device has. */
public class LocationClientOption {
}
