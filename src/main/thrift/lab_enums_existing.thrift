// Lab server protocol: the enums that already exist as hand-kept classes under
// tv/solnetor/cloudtestlab/thrift. Only included, never generated.

namespace java tv.solnetor.cloudtestlab.thrift

enum AccountStatus {
  JOINED = 0,
  LEFT = 1,
  DROPPED = 2
}

enum PointerEventType {
  DOWN = 0,
  UP = 1,
  MOVE = 2
}

enum SkinType {
  FRONT_ONLY = 0,
  ALL = 1,
  SIDE_BY_SIDE = 2
}
