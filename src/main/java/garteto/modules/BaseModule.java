package garteto.modules;

public class BaseModule {
}
