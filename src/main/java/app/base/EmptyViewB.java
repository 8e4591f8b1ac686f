package app.base;

import app.view.ViewSupport;

public final class EmptyViewB extends ViewSupport { }
