// On-device iOS agents: the types that already exist as hand-kept classes under
// tv/solnetor/cloudtestlab/thrift/device2. Only included, never generated.

namespace java tv.solnetor.cloudtestlab.thrift.device2

enum AgentPort {
  INPUT_AGENT_PORT = 6667,
  SCREEN_SHOT_AGENT_PORT = 6668
}

enum ScreenOrientation {
  UNKNOWN = 0,
  PORTRAIT = 1,
  PORTRAIT_UPSIDE_DOWN = 2,
  LANDSCAPE_RIGHT = 3,
  LANDSCAPE_LEFT = 4
}

struct DeviceStates {
  1: ScreenOrientation deviceOrientation,
  2: string clipboardText,
  3: i32 batteryRatio
}
