package app.survey

/** What picks the first screen after the start; PushAndRouteActions' routing kind stands for it. */
interface LaunchRouter
