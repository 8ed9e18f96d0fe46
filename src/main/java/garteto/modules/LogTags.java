package garteto.modules;

public class LogTags {
}
