package garteto.modules;

public interface ModuleListener {
}
