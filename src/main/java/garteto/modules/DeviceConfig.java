package garteto.modules;

public class DeviceConfig {
}
